/*
 * Checks the binding lookup under Robolectric. Each layout must inflate to its own binding class,
 * layout tags must map to layout ids, and binding ids must map to names.
 */
package android.databinding

import android.view.LayoutInflater
import com.telnevan.BR
import com.telnevan.R
import com.telnevan.databinding.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperTest {

    @Test
    fun bindsEachLayoutToItsOwnClass() {
        // The application context is enough to inflate these layouts without an activity.
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        // DataBindingUtil finds the class through the root tag, so a wrong tag or mapping either
        // fails the assertEquals or throws in checkTag.
        mapOf(R.layout.activity_choose_specialized to ActivityChooseSpecializedBinding::class.java,
                R.layout.activity_forget_password to ActivityForgetPasswordBinding::class.java,
                R.layout.activity_kotlin_login to ActivityKotlinLoginBinding::class.java,
                R.layout.activity_scan_confirm to ActivityScanConfirmBinding::class.java,
                R.layout.activity_study_report to ActivityStudyReportBinding::class.java,
                R.layout.fragment_home to FragmentHomeBinding::class.java,
                R.layout.fragment_info to FragmentInfoBinding::class.java,
                R.layout.fragment_my_choice_class_detail to FragmentMyChoiceClassDetailBinding::class.java,
                R.layout.item_xjxx to ItemXjxxBinding::class.java).forEach { (layout, type) ->
            assertEquals(type, DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false).javaClass)
        }
    }

    @Test
    fun mapsTagsAndBindingIds() {
        val mapper = DataBinderMapper()
        assertEquals(R.layout.activity_kotlin_login, mapper.getLayoutId("layout/activity_kotlin_login_0"))
        // Only the _0 tag is known. An unknown tag or a null tag gives 0 rather than an exception.
        assertEquals(0, mapper.getLayoutId("layout/activity_kotlin_login_1"))
        assertEquals(0, mapper.getLayoutId(null))
        assertEquals("loginViewModel", DataBindingUtil.convertBrIdToString(BR.loginViewModel))
        // 8 is one past the last BR id, so it has no name.
        assertNull(mapper.convertBrIdToString(8))
    }
}
