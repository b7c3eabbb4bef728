// Stand-in for the settings model of the Lottie loading-overlay library (com.forms.sti.progresslitieigb),
// not served here.
package com.forms.sti.progresslitieigb.Model

/** What the loading overlay shows: a message and a Lottie raw resource of hight x width pixels. */
class Setting {
    var message: String = ""
    var srcLottieJson: Int = 0
    var hight: Int = 0
    var width: Int = 0
}
