package rs.lib.mp.gl.ui

import rs.lib.mp.pixi.DisplayObjectContainer

/**
 * A display object of a set size that places its children in doLayout. invalidate() asks for the
 * layout to be redone: it runs soon on the stage's thread, or when the component is put on a stage.
 */
open class UiComponent : DisplayObjectContainer() {
    private var isInvalid = true
    private var isValidationPosted = false
    private var explicitWidth = 0f
    private var explicitHeight = 0f

    override var width: Float
        get() = explicitWidth
        set(value) = setSize(value, explicitHeight)

    override var height: Float
        get() = explicitHeight
        set(value) = setSize(explicitWidth, value)

    /** A new size also invalidates the parent component, whose layout depends on it. */
    override fun setSize(width: Float, height: Float) {
        if (width == explicitWidth && height == explicitHeight) return
        explicitWidth = width
        explicitHeight = height
        invalidate()
        (parent as? UiComponent)?.invalidate()
    }

    fun invalidate() {
        isInvalid = true
        if (isValidationPosted || stage == null) return
        isValidationPosted = true
        threadController.post {
            isValidationPosted = false
            validate()
        }
    }

    /** Lays out now if invalid and on a stage. */
    fun validate() {
        if (!isInvalid || stage == null) return
        isInvalid = false
        doLayout()
    }

    protected open fun doLayout() {
    }

    override fun doStageAdded() {
        invalidate()
    }

}
