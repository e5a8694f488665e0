package valdeDex;

/** The shape picker's answer: a RectShape kind 1 to 12, 0 when it closed without one. */
interface ShapeChoiceListener {
    boolean onShapeChosen(byte shape);
}
