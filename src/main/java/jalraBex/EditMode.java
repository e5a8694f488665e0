package jalraBex;

/** The mode a new or opened page is in: the grid's copy, cut, paste, selection, pointer and spell check act. */
public class EditMode {
}
