package ui.permission;

/**
 * Listener type taken by SlideValueView.setSlideNumberListener; the view calls no member of it.
 */
public interface SlideNumberListener {
}
