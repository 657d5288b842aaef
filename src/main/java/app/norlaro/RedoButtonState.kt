package app.norlaro

// UI state transitions for the redo button.
interface RedoButtonState {
    /**
     * NorlaRoFragment implements this by swapping the redo button image.
     */
    fun enableRedo()
    fun disableRedo()
}
