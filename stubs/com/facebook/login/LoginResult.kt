// Stand-in for the Facebook SDK's sign-in part (com.facebook.login), not served here.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)
