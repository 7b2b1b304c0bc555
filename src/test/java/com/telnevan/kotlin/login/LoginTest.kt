/*
 * Exercises the launcher, school list and login screens under Robolectric against TestServer. The
 * list test serves two schools and checks that tapping the second passes it to the login screen.
 * The login helper fills and submits the form and checks the posted body, and the two login tests
 * check what is stored or shown for an accepted and a refused answer. Outcomes arrive from
 * background requests, so each one is awaited with TestServer.waitFor.
 */
package com.telnevan.kotlin.login

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import cn.com.edu.hnzikao.kotlin.login.ZikaoLoginActivity
import com.telnevan.R
import com.telnevan.TestServer
import com.telnevan.exam_gk.other.EduSharedPreferences
import com.telnevan.gaojijiao.activity.HelloActivity
import com.telnevan.gaojijiao.dao.SchoolInfo
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.kotlin.log.WebLogUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        /** Starts the server, and so sets exam.server, before the first application is created. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Only the access matters: it runs TestServer's initialiser, and the value is dropped.
            TestServer.url
        }
    }

    @Test
    fun launcherOpensSchoolList() {
        val hello = Robolectric.setupActivity(HelloActivity::class.java)
        assertEquals(ChooseSpecializedActivity::class.java.name, shadowOf(hello).nextStartedActivity.component!!.className)
        assertTrue(hello.isFinishing)
    }

    @Test
    fun schoolListShowsServedSchoolsAndTapOpensLogin() {
        val server = TestServer.url
        // Image and link URLs point back at the server, so the list's image loading requests
        // /a.png and /b.png, which get 404.
        TestServer.answer("/zikaoks/major-jk.json", """{"success":true,"data":[{"img":"$server/a.png","url":"$server/a"},{"img":"$server/b.png","url":"$server/b"}]}""")
        val activity = Robolectric.buildActivity(ChooseSpecializedActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        // The adapter fills only once the fetch result is handled on the main looper.
        TestServer.waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("学校", activity.supportActionBar!!.title)

        // View holders exist only after measure and layout, so position 1 can be found and
        // clicked.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ZikaoLoginActivity::class.java.name, intent.component!!.className)
        assertEquals("$server/b", (intent.getSerializableExtra("data") as SchoolInfo).url)
        assertTrue(activity.isFinishing)
        TestServer.take("/b.png")
    }

    private fun login(answer: String): ZikaoLoginActivity {
        TestServer.answer("/school/app/user/login", answer)
        // With the school at url/school, the app is expected to post to /school/app/user/login.
        val school = SchoolInfo().apply { url = TestServer.url + "/school" }
        val intent = android.content.Intent().putExtra("data", school)
        val activity = Robolectric.buildActivity(ZikaoLoginActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.et_user_name).setText("stu01")
        activity.findViewById<EditText>(R.id.et_password).setText("secret")
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        val body = TestServer.take("/school/app/user/login").body.readUtf8()
        // The body is the failure message, and appName's value is left unchecked.
        assertTrue(body, body.startsWith("userName=stu01&pwd=secret&appName="))
        return activity
    }

    @Test
    fun loginKeepsSessionForLaterRequests() {
        val activity = login("""{"success":true,"token":"t0k"}""")
        TestServer.waitFor { activity.isFinishing }
        assertEquals("t0k", EduSharedPreferences.getValue(Urls.KEY_TOKEN))
        assertEquals("stu01", EduSharedPreferences.getValue("user_name"))
        WebLogUtils.getInstance().uploadAction("x")
        // Later requests must carry the stored token as their query.
        assertEquals("token=t0k", TestServer.take("/school/app/log/uploadAction").requestUrl!!.query())
    }

    @Test
    fun refusedLoginShowsMessage() {
        val activity = login("""{"success":false,"message":"密码错误"}""")
        // A refused answer shows its message as a toast and keeps the screen open.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertFalse(activity.isFinishing)
        assertEquals("", EduSharedPreferences.getValue(Urls.KEY_TOKEN))
    }
}
