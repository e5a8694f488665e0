/*
 * Moves to the previous or next slide or duplicates the current one; the index range is left to
 * showSlide.
 */
package valdeDex;

import android.view.View;

import java.util.ArrayList;

/** Previous (-1) and next (1) slide, or a copy of the slide shown placed after it (0). */
class SlideStepClickListener implements View.OnClickListener {
    final EditorToolbar owner;
    private final int step;

    SlideStepClickListener(EditorToolbar owner, int step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        owner.slideView.stopTextEditing();
        ArrayList slides = owner.document.slides;
        if (step == 0) {
            Slide copy = ((Slide) slides.get(owner.slideIndex)).copy();
            // Every later slide is stepped forward before the copy goes in right after the current
            // slide, and the copy is then shown.
            for (int i = owner.slideIndex + 1; i < slides.size(); i++) {
                ((Slide) slides.get(i)).stepForward();
            }
            slides.add(owner.slideIndex + 1, copy);
            owner.document.dirty = false;
        }
        owner.showSlide(owner.slideIndex + (step == 0 ? 1 : step));
    }
}
