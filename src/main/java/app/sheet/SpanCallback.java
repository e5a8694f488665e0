package app.sheet;

/** The suggestion callback while the bar edits a comment, header, footer or chart title. */
class SpanCallback extends SuggestionCallback {
    SpanCallback(SpellEditText owner) {
        super(owner);
    }
}
