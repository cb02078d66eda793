/*
 * Shows the loading state of the current landscape's content task: a label and progress bar while
 * it runs, or an error text and retry button when it fails. Listeners on the task's start,
 * progress, error and finish signals and on the host's landscape changes all end in update(),
 * which derives every child's visibility and text from the task state. Those listeners are
 * attached in doStageAdded, detached in doStageRemoved, and moved from old to new task on a
 * landscape change. After a failure, a ticker retries while online; offline, a ConnectionWatcher
 * subscription resumes loading once the connection returns.
 */
package ui.landscape

import common.Logger
import i18n.Localizer
import layout.ContainerLayout
import net.ConnectionWatcher
import platform.Device
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.Container
import rs.lib.gl.ui.FlowLayout
import rs.lib.gl.ui.ProgressBar
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Stage
import util.DebugFlags
import util.StackUtil
import util.Ticker
import yo.lib.mp.gl.core.CoreGl
import yo.lib.mp.gl.landscape.core.LandscapeChangeEvent
import yo.lib.mp.gl.landscape.core.LandscapeGl
import yo.lib.mp.gl.landscape.core.LandscapeHost

open class LandscapePanel(private val host: LandscapeHost) :
    Container(FlowLayout(buildStyle(checkNotNull(host.stage)))) {

    /**
     * True only while connectionListener is registered on ConnectionWatcher.onChange; every add
     * and remove path checks and flips it, so the listener is never added twice or removed when
     * absent.
     */
    private var subscribed = false
    /**
     * The landscape whose task currently carries this panel's signal listeners; it can lag behind
     * host.landscape until doStageAdded or landscapeChangeListener refreshes it.
     */
    private var landscape: LandscapeGl = host.landscape

    // Retries loading when the landscape content task has failed
    private val errorCheck: () -> Unit = {
        if (landscape.contentTask.error != null) {
            // Passes false for showPanelImmediately, unlike the user-driven retry and the
            // reconnect path, which pass true.
            resumeContent(false)
        }
    }
    /**
     * Runs errorCheck. Only errorListener starts it, and only while online; a new task start stops
     * it, and retry, finish and landscape change cancel it.
     */
    protected var ticker = Ticker(errorCheck)
    protected var hidden = false // keeps the panel hidden while set
    private val loadingLabel: Button
    private val progressBar: ProgressBar
    private val retryButton: Button

    companion object {
        /**
         * Lives in the companion because it is evaluated for the superclass constructor, before
         * the instance exists; with scale 2 the spacing is 8.
         */
        private fun buildStyle(stage: Stage): ContainerLayout {
            val scale = stage.uiManager.scale
            val panelStyle = ContainerLayout()

            panelStyle.align = ContainerLayout.ALIGN_CENTER
            panelStyle.spacing = 4 * scale
            return panelStyle
        }
    }

    private val retryListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            // Cancels any pending timed retry so the manual one is not followed by a second
            // resume.
            ticker.cancel()
            resumeContent(true)
        }
    }

    init {
        val stage = checkNotNull(host.stage)
        name = "landscapePanel"
        val uiManager = stage.uiManager
        val scale = uiManager.scale
        val theme = checkNotNull(uiManager.theme)
        val panelContent = checkNotNull(content)
        // A non-interactive button used only as a text label; it starts hidden until update()
        // gives it text.
        loadingLabel = Button().apply {
            name = "yo-transparent-button"
            setAlphaKey("alpha")
            setColorKey("color")
            setInteractive(false)
            this.init()
            label.setFontStyle(theme.smallFontStyle)
            setVisible(false)
            panelContent.addChild(this)
        }
        progressBar = ProgressBar().apply {
            setColor(0xffffff)
            setBackgroundColor(0xffffff)
            setColorAlpha(0.8f)
            setBackgroundAlpha(0.2f)
            setHeight(8 * scale)
            panelContent.addChild(this)
        }
        retryButton = Button().apply {
            name = "yo-transparent-button"
            setAlphaKey("alpha")
            setColorKey("color")
            this.init()
            label.setFontStyle(theme.smallFontStyle)
            label.setText(Localizer.translate("Retry"))
            this.setIconAlign(Button.ICON_LEFT)
            if (Device.isFocusNavigation) {
                setFocusable(true)
            }
            isSensitive = true
            this.onAction.add(retryListener)
            val image = CoreGl.getThreadInstance().uiAtlas.getTexture("reload")
            this.setIcon(image)
            val padding = 0 * scale
            setPivotX(padding)
            setPivotY(padding)
            // Keeps the touch target at least 44 by 44 scaled units whatever size the icon and
            // label draw.
            minTouchHeight = 44 * scale
            minTouchWidth = 44 * scale
            setVisible(false)
            panelContent.addChild(this)
        }
        ticker.name = "LandscapePanel, stage=${stage.name}"
    }

    /**
     * Stops the ticker and drops the connection subscription before base disposal, so no retry or
     * reconnect callback reaches a disposed panel.
     */
    override fun doDispose() {
        ticker.dispose()
        if (subscribed) {
            subscribed = false
            ConnectionWatcher.onChange.remove(connectionListener)
        }
        super.doDispose()
    }

    override fun doStageAdded() {
        super.doStageAdded()
        // The host may have changed its landscape while this panel was off the stage.
        landscape = host.landscape
        updateSubscription()

        val contentTask = landscape.contentTask
        val error = contentTask.error
        // A task that already failed and is still running is resumed at once; an error on a task
        // that is not running is only logged.
        if (error != null) {
            if (contentTask.isRunning) {
                resumeContent(true)
            } else {
                Logger.warn("contentTask.getError() != null, but task not running, contentTask.getError()=$error")
            }
        }
        // Listeners go on the task captured above, from the refreshed field, which is the same
        // task doStageRemoved later detaches from.
        host.onLandscapeChange.add(landscapeChangeListener)
        contentTask.onStartSignal.add(startListener)
        contentTask.onProgressSignal.add(progressListener)
        contentTask.onErrorSignal.add(errorListener)
        contentTask.onFinishSignal.add(finishListener)
        // Starts hidden; update() decides the final visibility.
        setVisible(false)
        update()
    }

    override fun doStageRemoved() {
        super.doStageRemoved()
        host.onLandscapeChange.remove(landscapeChangeListener)
        val contentTask = landscape.contentTask
        contentTask.onStartSignal.remove(startListener)
        contentTask.onProgressSignal.remove(progressListener)
        contentTask.onErrorSignal.remove(errorListener)
        contentTask.onFinishSignal.remove(finishListener)
        // Off the stage a reconnect has no stage to resume on; doStageAdded subscribes again.
        if (subscribed) {
            subscribed = false
            ConnectionWatcher.onChange.remove(connectionListener)
        }
        // Pending content tasks are resumed with the same arguments used for the old landscape in
        // landscapeChangeListener.
        if (landscape.haveContentTasks()) {
            landscape.resumeContentTasks(false, true)
        }
    }

    /**
     * Subscribes only when the task has failed and there is no connection; in every other case,
     * including a failure while online, it unsubscribes and leaves retrying to the ticker.
     */
    private fun updateSubscription() {
        val contentTask = landscape.contentTask
        if (contentTask.error != null && !ConnectionWatcher.isConnected()) {
            if (!subscribed) {
                subscribed = true
                ConnectionWatcher.onChange.add(connectionListener)
            }
        } else {
            if (subscribed) {
                subscribed = false
                ConnectionWatcher.onChange.remove(connectionListener)
            }
        }
    }


    private fun resumeContent(showPanelImmediately: Boolean) {
        // update() runs right after so the panel reflects the resumed task without waiting for a
        // signal.
        landscape.resumeContentTasks(true, showPanelImmediately)
        update()
    }

    private fun update() {
        val contentTask = landscape.contentTask
        // Shadows the field: the name below comes from host.landscape, while contentTask and the
        // log text use the field.
        val landscape = host.landscape
        val stage = checkNotNull(host.stage)
        val uiManager = stage.uiManager
        val scale = uiManager.scale
        // Caps the label width at the screen width less 20 scaled units.
        checkNotNull(loadingLabel.textField).setMaxWidth(Device.getScreenWidth() - 20 * scale)

        var visible = false
        val error = contentTask.error
        var labelText: String? = null
        val info = landscape.info
        var landscapeName: String? = info?.manifest?.name
        var show = false
        // Three outcomes: error shows the label and retry button; a running task shows the loading
        // label and bar; otherwise the panel is hidden. A failed landscape named "Alps" without
        // details reads Landscape "Alps" Error (each part translated); with details, the details
        // go on a second line.
        if (error != null) {
            show = true
            labelText = Localizer.translate("Landscape")
            if (landscapeName != null) {
                labelText += " \"" + Localizer.translate(landscapeName) + "\""
            }
            val details = error.details
            if (details != null) {
                labelText = """
                    $labelText
                    ${Localizer.translate(details)}
                    """.trimIndent()
            } else {
                labelText += " " + Localizer.translate("Error")
            }
            loadingLabel.setText(labelText)
            visible = true
        } else if (contentTask.isRunning) {
            visible = true

            // loading label
            labelText = Localizer.translate("Loading landscape...")
            loadingLabel.setText(labelText)
        }

        loadingLabel.setVisible(visible)
        var showProgressBar = false
        if (contentTask.isRunning && error == null) {
            showProgressBar = true
        }
        progressBar.setVisible(showProgressBar)
        // For example, 3 of 12 units gives 0.25, then 25; a task with 0 of 0 units yields NaN,
        // which is shown as 0.
        var progress = contentTask.units.toFloat() / contentTask.totalUnits
        if (progress.isNaN()) {
            progress = 0f
        }
        progress *= 100
        progressBar.setProgress(progress)

        // An error must come with an errorEvent. Debug builds throw; other builds log the error
        // with its construction stack and the log text.
        if (error != null && contentTask.errorEvent == null) {
            val logText = """
                    error=$error, contentTask.isFinished()=${contentTask.isFinished}, landscape=${this.landscape}, error.constructionStack...
                    ${StackUtil.format(error.constructionStack)}
                    log...
                    ${Logger.getLogText()}
                    """.trimIndent()
            if (DebugFlags.enabled) {
                throw IllegalStateException("LandscapePanel, contentTask.getErrorEvent() is null, $logText")
            }
            Logger.severe("LandscapePanel, contentTask.getErrorEvent() is null", logText)
        }
        // retry button
        retryButton.setVisible(show)
        // The hidden flag overrides the state-derived visibility.
        setVisible(if (hidden) false else visible)
        // The layout is recomputed and applied because child visibility may have changed.
        invalidate()
        apply()
    }

    private val startListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            // A new load attempt is underway, so a scheduled timed retry is no longer needed.
            if (ticker.isRunning()) {
                ticker.stop()
            }
            update()
        }
    }

    private val errorListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            // Runs first so an offline failure registers connectionListener before the online
            // check below.
            updateSubscription()
            val task = landscape.contentTask
            if (task.error != null) {
                if (task.errorEvent == null) {
                    // Unlike update(), which throws here only in debug builds, this listener
                    // always throws when errorEvent is missing.
                    throw IllegalStateException(
                        "contentTask.getErrorEvent() is null" +
                                ", error=${task.error}" +
                                ", contentTask.isFinished()=${task.isFinished}"
                    )
                }
                // Timed retries run only while online. Offline failures wait for connectionListener,
                // which updateSubscription above has just subscribed.
                if (ConnectionWatcher.isConnected()) {
                    ticker.start()
                }
            }
            update()
        }
    }

    private val progressListener = object : EventListener<Event> {
        // Updates only the bar, with the same calculation as update(), avoiding a full relayout on
        // every progress tick.
        override fun onEvent(e: Event) {
            val contentTask = landscape.contentTask
            var progress = contentTask.units.toFloat() / contentTask.totalUnits
            if (progress.isNaN()) {
                progress = 0f
            }
            progress *= 100
            progressBar.setProgress(progress)
        }
    }

    private val finishListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            val contentTask = landscape.contentTask
            // Verifies the signal arrives on the thread its threadController expects.
            threadController.checkThread()
            ticker.cancel()
            if (subscribed) {
                subscribed = false
                ConnectionWatcher.onChange.remove(connectionListener)
            }
            // A cancelled task skips update(), leaving the panel as it was last shown.
            if (contentTask.isCancelled) return
            update()
        }
    }

    private val landscapeChangeListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            // Only LandscapeChangeEvent is expected; any other event type fails the cast.
            val event = e as LandscapeChangeEvent
            // The old task loses this panel's listeners, and its pending tasks are resumed just as
            // in doStageRemoved.
            event.oldLandscape?.let { oldLandscape ->
                val contentTask = oldLandscape.contentTask
                contentTask.onStartSignal.remove(startListener)
                contentTask.onProgressSignal.remove(progressListener)
                contentTask.onErrorSignal.remove(errorListener)
                contentTask.onFinishSignal.remove(finishListener)
                if (oldLandscape.haveContentTasks()) {
                    oldLandscape.resumeContentTasks(false, true)
                }
            }

            val newLandscape = checkNotNull(event.newLandscape)
            val contentTask = newLandscape.contentTask
            contentTask.onStartSignal.add(startListener)
            contentTask.onProgressSignal.add(progressListener)
            contentTask.onErrorSignal.add(errorListener)
            contentTask.onFinishSignal.add(finishListener)
            // The field is switched only after the listeners move, so errorCheck and later updates
            // read the new task.
            landscape = checkNotNull(event.newLandscape)
            // The old landscape's timed retry is cancelled; a new task that already failed is
            // resumed immediately instead.
            ticker.cancel()
            if (contentTask.error != null) {
                resumeContent(true)
            }
            update()
        }
    }

    private val connectionListener = object : EventListener<Any> {
        override fun onEvent(e: Any) {
            // Changes to a disconnected state are ignored; the subscription stays until a
            // connection appears.
            if (!ConnectionWatcher.isConnected()) return
            if (subscribed) {
                subscribed = false
                ConnectionWatcher.onChange.remove(this)
            }

            // Queues the resume on the stage's threadController instead of calling resumeContent
            // directly; the subscription is dropped in doStageRemoved, so a stage is expected
            // here.
            checkNotNull(stage).threadController.post { resumeContent(true) }
        }
    }
}
