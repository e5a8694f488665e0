package app.sheet;

/** The footer part picked (Left, Center, Right): the bar now edits that footer text. */
class FooterSectionCallback extends HeaderSectionCallback {
    FooterSectionCallback(ExcelView owner) {
        super(owner);
    }

    @Override
    String label() {
        return "Footer";
    }
}
