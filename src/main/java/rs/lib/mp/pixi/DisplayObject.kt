package rs.lib.mp.pixi

import common.ThreadController
import rs.lib.mp.color.ColorTransformOps
import kotlin.properties.Delegates

/**
 * A node of the display tree. updateTransform() derives the world transform from the parent; the
 * invalid flags tell which world values are stale.
 */
open class DisplayObject {
    @JvmField
    var name: String? = null
    @JvmField
    var parent: DisplayObjectContainer? = null
    var isRenderable = true
    var isDisposed = false
        private set

    var x by Delegates.observable(0f) { _, _, _ -> invalidateWorldTransform(false) }
    var y by Delegates.observable(0f) { _, _, _ -> invalidateWorldTransform(false) }
    var scaleX by Delegates.observable(1f) { _, _, _ -> invalidateWorldTransform(false) }
    var scaleY by Delegates.observable(1f) { _, _, _ -> invalidateWorldTransform(false) }
    var alpha by Delegates.observable(1f) { _, _, _ -> invalidateWorldAlpha() }
    var isVisible = true
        @JvmName("setVisibleProperty")
        set(value) {
            field = value
            invalidateWorldVisible()
        }

    fun setVisible(value: Boolean) {
        isVisible = value
    }

    open var width = 0f
    open var height = 0f
    /** The local point that x, y place. */
    private var pivotX = 0f
    private var pivotY = 0f

    fun setPivotX(value: Float) {
        pivotX = value
        invalidateWorldTransform(false)
    }

    fun setPivotY(value: Float) {
        pivotY = value
        invalidateWorldTransform(false)
    }

    /** Six values [a, b, tx, c, d, ty]: parent's world transform times this object's own. */
    val worldTransform: FloatArray = MatrixOps.create()
    var isWorldTransformInvalid = true
        protected set
    var isWorldAlphaInvalid = true
        protected set
    var isWorldVisibleInvalid = true
        protected set
    var isWorldClipRectInvalid = true
        protected set

    /** Eight values, see ColorTransformOps; combined with the parent's on update. */
    var colorTransform: FloatArray? = null
        set(value) {
            field = value
            invalidateColorTransform()
            updateColorTransform()
        }
    /** A tint, 0xRRGGBB: sets the colour transform to multiply by it (white leaves colours as they are). */
    var color = 0xFFFFFF
        set(value) {
            field = value
            colorTransform = floatArrayOf((value shr 16 and 0xff) / 255f, (value shr 8 and 0xff) / 255f, (value and 0xff) / 255f, 1f, 0f, 0f, 0f, 0f)
        }
    open var compositeColorTransform: FloatArray? = null
        protected set
    var isColorTransformInvalid = false

    /** Local rectangle that hitTest uses when it is set. */
    var hitRect: TextureBounds? = null

    open var stageRoot: Stage? = null
        set(value) {
            val old = field
            field = value
            if (old == null && value != null) {
                doStageAdded()
            } else if (old != null && value == null) {
                doStageRemoved()
            }
        }
    val stage: Stage?
        get() = stageRoot

    /** The thread of this object's stage, or of the calling thread's stage while off stage. */
    open val threadController: ThreadController
        get() = (stage ?: Stage.getInstance()).threadController

    open fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    /** Removes this object from its parent and runs doDispose, once. */
    open fun dispose() {
        if (isDisposed) return
        isDisposed = true
        parent?.removeChild(this)
        doDispose()
    }

    protected open fun doDispose() {
    }

    open fun dragged() {
    }

    fun afterAdded() {
        doAdded()
    }

    fun afterRemoved() {
    }

    protected open fun doAdded() {
    }

    protected open fun doStageAdded() {
    }

    protected open fun doStageRemoved() {
    }

    open fun invalidateWorldTransform(isParentTransformChanged: Boolean) {
        isWorldTransformInvalid = true
    }

    open fun invalidateWorldAlpha() {
        isWorldAlphaInvalid = true
    }

    open fun invalidateWorldVisible() {
        isWorldVisibleInvalid = true
    }

    open fun invalidateWorldClipRect() {
        isWorldClipRectInvalid = true
    }

    open fun invalidateColorTransform() {
        isColorTransformInvalid = true
    }

    open fun updateColorTransform() {
        val parentColorTransform = parent?.compositeColorTransform
        val own = colorTransform
        compositeColorTransform = if (parentColorTransform == null || own == null) {
            own ?: parentColorTransform
        } else {
            ColorTransformOps.combine(own, parentColorTransform, ColorTransformOps.create())
        }
        isColorTransformInvalid = false
    }

    /** Recombines with the parent's composite color transform after that has changed. */
    fun applyColorTransform() {
        updateColorTransform()
    }

    open fun updateTransform() {
        val p = parent
        val t = worldTransform
        val x = x - pivotX * scaleX
        val y = y - pivotY * scaleY
        if (p == null) {
            t[0] = scaleX; t[1] = 0f; t[2] = x; t[3] = 0f; t[4] = scaleY; t[5] = y
        } else {
            val pt = p.worldTransform
            t[0] = pt[0] * scaleX; t[1] = pt[1] * scaleY; t[2] = pt[0] * x + pt[1] * y + pt[2]
            t[3] = pt[3] * scaleX; t[4] = pt[4] * scaleY; t[5] = pt[3] * x + pt[4] * y + pt[5]
        }
        isWorldTransformInvalid = false
        isWorldAlphaInvalid = false
        isWorldVisibleInvalid = false
        isWorldClipRectInvalid = false
    }

    open fun wantHitTest(): Boolean = false

    /** True when the local point is inside hitRect. */
    open fun hitTest(x: Float, y: Float): Boolean {
        val r = hitRect ?: return false
        return x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height
    }
}
