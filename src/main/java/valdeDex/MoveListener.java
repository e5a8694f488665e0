package valdeDex;

/** Lets a shape take over or refuse a move of its handle (0 the whole shape) by dx, dy. */
interface MoveListener {
    boolean move(byte activeHandle, int dx, int dy);
}
