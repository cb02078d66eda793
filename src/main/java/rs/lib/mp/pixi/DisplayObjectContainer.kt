/*
 * Holds an ordered list of child display objects and keeps each child's inherited state in step
 * with this container. Attaching a child through addChild or addChildAt detaches it from any
 * previous parent. It then sets the parent, invalidates world alpha, clip rect, transform and
 * visibility, recomputes the color transform and passes the stage root down before calling
 * afterAdded. Invalidation and update calls recurse through the children. The container caches the
 * composite color transform that children read as their parent's in lastColorTransform.
 */
package rs.lib.mp.pixi

import common.Logger
import rs.lib.mp.color.ColorTransformOps

/**
 * Containers start non-renderable (see init); subclasses such as SubTextureBitmap switch this back
 * on.
 */
open class DisplayObjectContainer() : DisplayObject() {
    /**
     * Children sorted in z order, that is in order of appearance on the screen:
     * children[0] is the most behind object, children[length-1]  is the most front object
     */
    var children: ArrayList<DisplayObject> = ArrayList<DisplayObject>()
    private var isReported = false
    /**
     * This is what children see as this node's composite: either this node's own array, the
     * parent's array, or the combined buffer. It is null when neither side has a transform.
     */
    private var lastColorTransform: FloatArray? = null

    init {
        this.isRenderable = false
    }

    open fun addChild(child: DisplayObject) {
        if (!isReported) {
            isReported = true
        }
        // A child has one parent, so it leaves its old one first; re-adding a child of this
        // container removes it and appends it at the end.
        val oldParent = child.parent
        if (oldParent != null) {
            oldParent.removeChild(child)
        }
        // sequence is important here
        child.parent = this
        // These steps run after the parent is assigned, because updateColorTransform reads
        // parent.compositeColorTransform, which would still be null before.
        child.invalidateWorldAlpha()
        child.invalidateWorldClipRect()
        child.invalidateWorldTransform(true)
        child.invalidateWorldVisible()
        child.updateColorTransform()
        // Setting stageRoot on a container child cascades through its whole subtree.
        child.stageRoot = this.stage
        // The child is appended only after its state is prepared, so it becomes the front-most
        // object.
        children.add(child)
        child.afterAdded()
    }

    /**
     * Index -1 or children.size appends at the front; any other index inserts before the current
     * occupant. With 3 children, i=0 puts the child behind all others, i=3 or -1 appends, and i=4
     * throws.
     */
    open fun addChildAt(child: DisplayObject, i: Int) {
        threadController.checkThread()
        if (i < -1 || i > children.size) {
            throw IndexOutOfBoundsException()
        }
        val oldParent = child.parent
        // This is a reorder within this container: only the list position changes, so parent and
        // inherited state are left as they are.
        if (oldParent === this) {
            // new index will be shifted by one to left because old position will be removed
            children.remove(child)
            // After the removal the list is one shorter. Moving the child at index 0 of 3 with i=2
            // finds size 2, so the child is appended.
            if (i == -1 || i == children.size) {
                children.add(child)
            } else {
                children.add(i, child)
            }
        } else {
            if (oldParent != null) {
                oldParent.removeChild(child)
            }
            if (i == -1 || i == children.size) {
                children.add(child)
            } else {
                children.add(i, child)
            }
            // sequence is important here
            child.parent = this
            child.invalidateWorldAlpha()
            child.invalidateWorldClipRect()
            child.invalidateWorldTransform(true)
            child.invalidateWorldVisible()
            child.updateColorTransform()
            // The container's stageRoot, not stage, is handed to the new child.
            child.stageRoot = this.stageRoot
            child.afterAdded()
        }
    }

    override fun dispose() {
        // A second dispose only logs and returns.
        if (this.isDisposed) {
            Logger.info("DisplayObjectContainer() Attempt to dispose for the second time, name=" + this.name)
            return
        }
        doBeforeChildrenDispose()
        val d = this.children
        val n = d.size
        // This always disposes d[0], relying on a disposed child leaving the list. n is fixed up
        // front, so the loop runs once per original child.
        for (i in 0 until n) {
            d[0].dispose()
        }

        super.dispose()
    }

    /**
     * Children are notified before this node.
     */
    override fun dragged() {
        for (i in 0 until children.size) {
            children[i].dragged()
        }
        super.dragged()
    }

    fun getChildAt(i: Int): DisplayObject {
        return children[i]
    }

    /**
     * Throws IllegalStateException when no child has this name.
     */
    fun getChildByName(name: String): DisplayObject {
        return checkNotNull(getChildByNameOrNull(name))
    }

    fun getChildByNameOrNull(name: String): DisplayObject? {
        val i = getChildIndexByName(name)
        return if (i != -1) children[i] else null
    }

    /**
     * This is a linear scan. With duplicate names the lowest, back-most index wins; -1 means none.
     */
    fun getChildIndexByName(name: String): Int {
        val children = this.children
        for (i in 0 until children.size) {
            val child = children[i]
            if (child.name == name) {
                return i
            }
        }
        return -1
    }

    override var compositeColorTransform: FloatArray?
        get() {
            // The value is recomputed lazily. Returning lastColorTransform means children get the
            // own or parent array directly when no combination was needed.
            if (isColorTransformInvalid) {
                updateColorTransform()
            }
            return lastColorTransform
        }
        protected set(value) {
            super.compositeColorTransform = value
            lastColorTransform = value
        }

    /**
     * Runs from the stageRoot setter whenever a non-null root is assigned.
     */
    protected open fun doAfterChildrenAdded() {
    }

    /**
     * Runs at the start of dispose, while all children are still present.
     */
    protected open fun doBeforeChildrenDispose() {
    }

    override var stageRoot: Stage?
        get() = super.stageRoot
        set(value) {
            super.stageRoot = value
            val d = this.children
            var n = d.size
            var i = 0
            while (i < n) {
                val child = d[i]
                child.stageRoot = value
                // a disposed child has left the list
                if (child.isDisposed) {
                    // The index steps back and the bound shrinks so the element that moved into
                    // this slot is still visited.
                    i--
                    n--
                }
                i++
            }
            // The hook runs only when attached to a stage, not on detach.
            if (value != null) {
                this.doAfterChildrenAdded()
            }
        }

    override fun invalidateColorTransform() {
        // Unlike the other invalidations there is no early exit, so every call walks the whole
        // subtree.
        for (i in 0 until children.size) {
            children[i].invalidateColorTransform()
        }
        isColorTransformInvalid = true
    }

    override fun invalidateWorldAlpha() {
        // Alpha, clip-rect and visibility invalidation stop at a node already marked invalid
        // without visiting its children.
        if (isWorldAlphaInvalid) {
            return
        }
        super.invalidateWorldAlpha()
        for (i in 0 until children.size) {
            children[i].invalidateWorldAlpha()
        }
    }

    override fun invalidateWorldClipRect() {
        if (isWorldClipRectInvalid) {
            return
        }
        super.invalidateWorldClipRect()
        for (i in 0 until children.size) {
            children[i].invalidateWorldClipRect()
        }
    }

    override fun invalidateWorldTransform(isParentTransformChanged: Boolean) {
        // Only a local change stops at an already-invalid node; a parent transform change always
        // walks the whole subtree.
        if (!isParentTransformChanged && isWorldTransformInvalid) {
            return
        }
        super.invalidateWorldTransform(isParentTransformChanged)
        for (i in 0 until children.size) {
            children[i].invalidateWorldTransform(isParentTransformChanged)
        }
    }

    override fun invalidateWorldVisible() {
        if (isWorldVisibleInvalid) {
            return
        }
        super.invalidateWorldVisible()
        for (i in 0 until children.size) {
            children[i].invalidateWorldVisible()
        }
    }

    open fun removeChild(child: DisplayObject) {
        threadController.checkThread()

        val i = children.indexOf(child)
        if (i == -1) {
            // Removing a node that isn't a direct child throws.
            throw RuntimeException("child not found, child=$child, this=$this")
        }
        // order is important: remove parent first
        child.parent = null
        // stageRoot is cleared only when set, so a detached subtree isn't walked again.
        if (child.stageRoot != null) {
            child.stageRoot = null
        }
        children.removeAt(i)
        // afterRemoved runs last, after the child has left the list.
        child.afterRemoved()
    }

    fun removeChildren() {
        threadController.checkThread()

        val n = children.size
        for (i in 0 until n) {
            // Each removeChild shrinks the list, so index 0 always holds the next child.
            removeChild(children[0])
        }
    }

    override fun updateColorTransform() {
        val parentColorTransform = this.parent?.compositeColorTransform
        val myColorTransform = this.colorTransform
        // There are three cases: no parent transform uses the own one, which may be null; no own
        // transform shares the parent's array as is; with both, they are combined into a buffer
        // allocated once and reused.
        if (parentColorTransform == null) {
            lastColorTransform = myColorTransform
        } else if (myColorTransform == null) {
            lastColorTransform = parentColorTransform
        } else {
            if (super.compositeColorTransform == null) {
                // Goes through this class's setter so lastColorTransform is updated together with
                // the stored value.
                compositeColorTransform = ColorTransformOps.create()
            }
            ColorTransformOps.combine(myColorTransform, parentColorTransform, super.compositeColorTransform!!)
            lastColorTransform = super.compositeColorTransform
        }
        this.isColorTransformInvalid = false
        // Children are told to apply only after this node is marked valid, so reading this
        // composite won't recompute it again.
        for (i in 0 until children.size) {
            children[i].applyColorTransform()
        }
    }

    override fun updateTransform() {
        // This node updates before its children.
        super.updateTransform()
        for (i in 0 until children.size) {
            children[i].updateTransform()
        }
    }
}
