package com.zalmelix.android.base.core.view.actitivies

import android.view.Menu
import android.view.ViewGroup
import com.zalmelix.android.base.core.view.ui.PresenterStack

/**
 * The app's base activity: the header menu buttons of [AppCompatActivity], the id of the view that
 * holds the screen's fragments, and the stack of presenter pages shown in that view.
 */
abstract class AsdaAppCompatActivity : AppCompatActivity() {

    /** The presenter pages; made once the layout with the fragment container is set. */
    @JvmField
    protected var mPresenterStack: PresenterStack? = null

    /** The header menu, once made. */
    @JvmField
    protected var mMenu: Menu? = null

    /** The view that holds the screen's fragments and presenter pages; 0 for none. */
    override val fragmentContainer: Int
        get() = 0

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val container = fragmentContainer.takeIf { it != 0 }?.let { findViewById<ViewGroup>(it) }
        if (container != null) mPresenterStack = PresenterStack(container)
    }

    override fun onCreateOptionsMenu(newMenu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(newMenu)
        mMenu = newMenu
        return result
    }

    /** Back goes to the previous presenter page, if there is one. */
    override fun onBackPressed() {
        val stack = mPresenterStack
        val top = stack?.peek()
        if (top != null && top.interceptBack()) return
        if (stack != null && stack.count > 1) {
            stack.popPresenter()
            return
        }
        super.onBackPressed()
    }
}
