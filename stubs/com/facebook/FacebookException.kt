// Stand-in for the Facebook SDK's sign-in part (com.facebook), not served here.
package com.facebook

class FacebookException(message: String?) : RuntimeException(message)
