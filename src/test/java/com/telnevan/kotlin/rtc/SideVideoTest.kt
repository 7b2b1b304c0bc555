/*
 * Tests the side-camera monitoring screen and its channel helper against TestServer and
 * LiveDataBus. Every test starts with an empty request queue, a stored session whose base URL is
 * the server, and cleared bus channels. It then opens SideVideoActivity with a QR payload for
 * school url/s and exam e1. Teacher messages are injected through KEY_RECEIVE_MESSAGE, timers are
 * advanced with idleFor on the paused main looper, and network results are awaited with take or
 * waitFor.
 */
package com.telnevan.kotlin.rtc

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo
import com.aliyun.apsaravideo.sophon.floatwindow.ChannelCallBack
import com.aliyun.apsaravideo.sophon.mqtt.LiveDataBus
import com.aliyun.apsaravideo.sophon.mqtt.MqttMessageBean
import com.aliyun.apsaravideo.sophon.mqtt.SendMessage
import com.aliyun.apsaravideo.sophon.videocall.AlivcVideoCallView
import com.tbruyelle.rxpermissions.RxPermissions
import com.telnevan.R
import com.telnevan.TestServer
import com.telnevan.exam_gk.other.EduSharedPreferences
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.kotlin.selectmode.bean.QRCodeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SideVideoTest {
    private val bus = LiveDataBus.get()
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)

    @Before
    fun session() {
        TestServer.reset()
        EduSharedPreferences.setValue(Urls.KEY_BASE_URL, TestServer.url)
        EduSharedPreferences.setValue(Urls.KEY_TOKEN, "t0k")
        EduSharedPreferences.setValue("user_name", "stu01")
        // LiveData hands its current value to each new observer, so a leftover message would reach
        // the new screen as it starts.
        listOf("KEY_RECEIVE_MESSAGE", "KEY_SEND_MESSAGE", SideVideoActivity.SIDE_VIDEO_MESSAGE).forEach { bus.with(it).value = null }
    }

    /**
     * Permissions are granted before setup, since the screen requests them while starting;
     * grant=false leaves them refused for the dialog test.
     */
    private fun start(grant: Boolean = true) = Robolectric.buildActivity(SideVideoActivity::class.java,
            Intent().putExtra("data", QRCodeBean().apply { schoolUrl = TestServer.url + "/s"; examCode = "e1"; snapshotTimes = 5 })).also {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        it.setup()
    }

    /**
     * setValue delivers synchronously to active observers on the main thread, so effects can be
     * asserted on the next line; from becomes the address of any reply.
     */
    private fun receive(type: String, content: String? = null) {
        bus.with("KEY_RECEIVE_MESSAGE", MqttMessageBean::class.java).value =
                MqttMessageBean().apply { this.type = type; this.content = content; from = "teacher" }
    }

    /**
     * Moves the paused looper's clock forward, running the delayed tasks due within that span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun channelInfoEndsInOneCallbackPerOutcome() {
        val results = mutableListOf<String?>()
        val callBack = object : ChannelCallBack {
            override fun success(rtcAuthInfo: RTCAuthInfo) { results.add(rtcAuthInfo.data.channel) }
            override fun failed(message: String?) { results.add("failed: $message") }
        }
        // The path sits under the stored base URL, not the QR school URL, so it has no /s prefix.
        val path = "/app/videoRoom/getChannelInfo"
        TestServer.answer(path, """{"success":true,"data":{"channel":"room1","times":60}}""")
        ChannelUtils.getChannelInfo(callBack)
        assertEquals("token=t0k", TestServer.take(path).requestUrl!!.query())
        TestServer.waitFor { results == listOf("room1") }
        TestServer.answer(path, """{"success":false,"message":"请重新登录"}""")
        ChannelUtils.getChannelInfo(callBack)
        TestServer.waitFor { results.last() == "failed: 请重新登录" }
        // With the answers cleared the path gets 404, which BaseRequest reports as HTTP 404.
        TestServer.reset()
        ChannelUtils.getChannelInfo(callBack)
        TestServer.waitFor { results.last() == "failed: HTTP 404" }
        // Three results for three calls: each outcome calls back exactly once.
        assertEquals(3, results.size)
    }

    @Test
    fun messagesDriveTheVideoView() {
        val activity = start().get()
        val view = activity.findViewById<AlivcVideoCallView>(R.id.alivc_videocall_view)
        // times 2 schedules leaving the channel after 2 s, so idling 2 s clears the channel and
        // logs the timed close.
        receive("open_video", """{"channel":"room1","times":2}""")
        assertEquals("room1", view.channel)
        idle(2)
        assertNull(view.channel)
        assertEquals("监控端：定时2s关闭推流", bus.with("KEY_LOG_ALI_RTC").value)
        receive("open_video", """{"channel":"room2","times":0}""")
        receive("open_audio")
        assertTrue(view.isAudioOn)
        receive("close_audio")
        assertFalse(view.isAudioOn)
        receive("close_video")
        assertNull(view.channel)
        // An unknown type is answered on the send channel with an error addressed to the sender.
        receive("mystery")
        val reply = bus.with("KEY_SEND_MESSAGE").value as SendMessage
        assertEquals("teacher error", reply.clientID + " " + reply.message.type)
        assertFalse(activity.isFinishing)
        // A forced submission posts its message for the opening screen and then finishes.
        receive("submit_exam_force")
        assertEquals("你已被强制交卷，考试结束！", bus.with(SideVideoActivity.SIDE_VIDEO_MESSAGE).value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun snapshotsAreUploadedUntilTheExamEnds() {
        val path = "/s/app/faceRecord/saveSideRecord"
        TestServer.answer(path, """{"success":true,"data":{"isEnd":"0"}}""")
        val activity = start().get()
        // With snapshotTimes 5, the first upload is expected within 4 s of start.
        idle(4)
        val first = TestServer.take(path)
        assertEquals("token=t0k", first.requestUrl!!.query())
        // The form holds the snapshot as base64, at least 20 characters with no ampersand,
        // followed by the exam code.
        assertTrue(first.body.readUtf8().matches(Regex("imgBase64=[^&]{20,}&examLogicId=e1")))
        // Drains requests 10 ms at a time, URL-decoding each form body, until the success log
        // action appears.
        TestServer.waitFor {
            generateSequence { TestServer.server.takeRequest(10, TimeUnit.MILLISECONDS) }
                    .any { URLDecoder.decode(it.body.readUtf8(), "UTF-8") == "action=监控机定时拍照--上传成功" }
        }
        assertFalse(activity.isFinishing)
        // isEnd 1 on the next snapshot, 5 s later, is expected to end the exam and finish the
        // screen.
        TestServer.answer(path, """{"success":true,"data":{"isEnd":"1"}}""")
        idle(5)
        TestServer.take(path)
        TestServer.waitFor { activity.isFinishing }
        // The trailing spaces are part of the expected text.
        assertEquals("考试已结束！               ", bus.with(SideVideoActivity.SIDE_VIDEO_MESSAGE).value)
    }

    @Test
    fun withoutNetworkNothingIsUploadedAndTheScreenCloses() {
        val activity = start().get()
        // With no active network, the next snapshot round shows the no-network toast instead of
        // uploading.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        idle(4)
        assertEquals("网络连接失败，请连接网络", ShadowToast.getTextOfLatestToast())
        // A connectivity broadcast while offline closes the screen after a 1 s tick.
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(1)
        assertEquals("网络异常请重新扫码连接！", bus.with(SideVideoActivity.SIDE_VIDEO_MESSAGE).value)
        assertTrue(activity.isFinishing)
        // Reads until the first 100 ms wait gives null; none of the requests read may be a
        // snapshot upload.
        assertTrue(generateSequence { TestServer.server.takeRequest(100, TimeUnit.MILLISECONDS) }.none { it.path!!.contains("saveSideRecord") })
    }

    @Test
    fun statusFollowsResumeAndPause() {
        val path = "/s/app/faceRecord/monitored/updateStatus"
        val controller = start()
        // Setup resumes the screen, which posts status 1; pause posts status 2.
        assertEquals("sideStatus=1&examLogicId=e1", TestServer.take(path).body.readUtf8())
        controller.pause()
        assertEquals("sideStatus=2&examLogicId=e1", TestServer.take(path).body.readUtf8())
    }

    @Test
    fun backAsksThenLeavesTheMonitor() {
        val controller = start()
        controller.get().onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1)
        assertTrue(controller.get().isFinishing)
        val message = bus.with("KEY_SEND_MESSAGE").value as SendMessage
        // clientID is the stored user name followed by _1.
        assertEquals("stu01_1 leave_monitor", message.clientID + " " + message.message.type)
        controller.destroy()
        assertEquals("666", bus.with("KEY_STOP_SERVICE").value)
        // After destroy, a connectivity change is expected to post nothing, so the close message
        // stays null.
        shadowOf(controller.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(1)
        assertNull(bus.with(SideVideoActivity.SIDE_VIDEO_MESSAGE).value)
    }

    @Test
    fun refusedPermissionsShowTheDialog() {
        val activity = start(grant = false).get()
        val request = activity.supportFragmentManager.findFragmentByTag(RxPermissions.TAG)!!
        // Answers the fragment's request directly with -1, PERMISSION_DENIED, for all four
        // permissions, so request emits false.
        request.onRequestPermissionsResult(42, permissions, IntArray(4) { -1 })
        idle(1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.isShowDialog)
    }
}
