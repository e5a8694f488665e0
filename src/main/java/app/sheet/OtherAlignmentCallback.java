package app.sheet;

/** The footer part picked (Left, Center, Right): the bar now edits that footer text. */
class OtherAlignmentCallback extends AlignmentCallback {
    OtherAlignmentCallback(ExcelView owner) {
        super(owner);
    }

    @Override
    String label() {
        return "Footer";
    }
}
