// Stand-in for the Lottie loading-overlay library (com.forms.sti.progresslitieigb), not served here:
// shows a dialog that plays the setting's animation through the served Lottie, with its message.
package com.forms.sti.progresslitieigb

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.forms.sti.progresslitieigb.Model.Setting
import java.util.WeakHashMap

class ManagerLoadingIGB {

    fun beginLoading(setting: Setting, context: Context) {
        val animation = LottieAnimationView(context).apply {
            layoutParams = LinearLayout.LayoutParams(setting.width, setting.hight)
            setAnimation(setting.srcLottieJson)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(animation)
            if (!TextUtils.isEmpty(setting.message)) {
                addView(TextView(context).apply { text = setting.message })
            }
        }
        val overlay = Dialog(context).apply {
            setCancelable(false)
            setContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            show()
        }
        overlays.getOrPut(context) { mutableListOf() }.add(overlay)
    }

    companion object {
        internal val overlays = WeakHashMap<Context, MutableList<Dialog>>()
    }
}

/** Closes the loading overlays shown on this context. */
fun Context.finishLoadingIGB() {
    ManagerLoadingIGB.overlays.remove(this)?.forEach { it.dismiss() }
}

@JvmName("finishLoadingIGBOf")
fun finishLoadingIGB(context: Context) = context.finishLoadingIGB()
