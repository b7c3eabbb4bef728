/*
 * Shows a splash layout for 1500 ms, then routes to login if no full user profile is cached,
 * otherwise to the main screen. Any notification type and message extras from the launching intent
 * are forwarded to the main screen.
 */
package com.bravoto.betting.betsking.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.bravoto.betting.betsking.R
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.BaseActivity

class Activity_Splash_BetKing : BaseActivity() {

    override fun initViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun getTransitionViewId(): Int {
        return 0
    }

    override fun getAnalyticsScreenName(): String? {
        return Activity_Splash_BetKing::class.java.simpleName
    }

    override fun onPermissionsResult(
        requestCode: Int,
        grantedPermissions: Array<out String>,
        deniedPermissions: Array<out String>
    ) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val handler = Handler()
        // The extras are read before the delay so the posted lambda can forward them; either may
        // be null.
        var notificationType = intent.getSerializableExtra("NOTIFICATION_TYPE")
        var notificationMessage = intent.getSerializableExtra("NOTIFICATION_MESSAGE")
        handler.postDelayed({
            // The cache is checked when the delay ends, not when the splash starts.
            if (AppSmarTips.instance.appDataCache.userFullProfile == null) {
                startActivity(Intent(this, Activity_Login_BetsKing::class.java))
            } else {
                startActivity(Intent(this, Activity_Main_BetsKing::class.java).putExtra("NOTIFICATION_TYPE", notificationType).putExtra("NOTIFICATION_MESSAGE", notificationMessage));
            }
            // Finishing removes the splash so Back from the next screen does not return to it.
            finish()
        }, 1500)

    }

    override fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?) {

    }

}
