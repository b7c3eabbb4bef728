/*
 * Signs a user in through Facebook or Google, exchanges the provider's token for a server session,
 * and loads the user's profile before opening the main screen. A button click starts either the
 * Facebook flow or the Google account chooser. Both results come back through
 * onActivityResultFetched, which passes them to the Facebook callback manager and, for the Google
 * request code, on to Firebase. Each provider path ends in callSignInService, which stores the
 * returned auth token and then calls callUserDetail; that method stores the profile and starts the
 * main activity. The terms and privacy buttons only open their URLs in a browser.
 */
package com.bravoto.betting.betsking.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.forms.sti.progresslitieigb.ManagerLoadingIGB
import com.forms.sti.progresslitieigb.Model.Setting
import com.forms.sti.progresslitieigb.finishLoadingIGB
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.BaseActivity
import com.bravoto.betting.core.enums.AppEnum_UserSourceType
import com.bravoto.betting.core.models.requests.RequestModel_Login
import com.bravoto.betting.core.models.responses.ResponseModel_Facebook
import com.bravoto.betting.core.models.responses.ResponseModel_Login
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail
import com.bravoto.betting.core.utils.conversion.JsonConverterFactory
import com.bravoto.betting.core.utils.managers.AppPreferencesManager

class Activity_Login_BetsKing :
    BaseActivity(), View.OnClickListener {

    /**
     * Set in configureGoogleSignIn and read in firebaseAuthWithGoogle, so a Google result can only
     * be handled after the chooser was launched through that method.
     */
    private lateinit var firebaseAuth: FirebaseAuth
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var mGoogleSignInOptions: GoogleSignInOptions
    /**
     * onActivityResultFetched compares incoming request codes against this value to tell that a
     * result belongs to the Google chooser.
     */
    val RC_SIGN_IN = 1

    private fun configureGoogleSignIn() {
        this.firebaseAuth = FirebaseAuth.getInstance()
        // requestIdToken asks Google for an ID token issued for the web client ID. Both Firebase
        // and the server sign-in receive that token.
        mGoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions)
        startActivityForResult(mGoogleSignInClient.signInIntent, RC_SIGN_IN)
        mGoogleSignInClient.signOut()
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {

        // The Google ID token becomes a Firebase credential. The access-token argument is null
        // because only the ID token is used.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        this.firebaseAuth.signInWithCredential(credential).addOnCompleteListener {
            // Once the Firebase task completes, the same Google ID token and account email are
            // sent to the server with the GOOGLE source type.
            callSignInService(acct.idToken, AppEnum_UserSourceType.GOOGLE, acct.email)
        }
    }

    /**
     * Created in performFacebookLogin. It stays null until the first Facebook attempt, so before
     * that the ?. call in onActivityResultFetched does nothing.
     */
    var facebookCallbackManager: CallbackManager? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_login_betsonovo
    }

    override fun onPermissionsResult(
        requestCode: Int,
        grantedPermissions: Array<out String>,
        deniedPermissions: Array<out String>
    ) {

    }

    var loginButton: AppCompatButton? = null
    var loginButtonGoogle: AppCompatButton? = null
    var loginTerms: AppCompatButton? = null
    var loginPrivacy: AppCompatButton? = null
    override fun initViews() {
        loginButton = findViewById<AppCompatButton?>(R.id.login_button)
        loginButtonGoogle = findViewById<AppCompatButton?>(R.id.login_button_google)
        loginTerms = findViewById<AppCompatButton?>(R.id.login_terms)
        loginPrivacy = findViewById<AppCompatButton?>(R.id.login_privacy)

        // Only the Google button gets its listener here. The other three are wired in initData, so
        // clicks on them work only after that hook has run.
        loginButtonGoogle?.setOnClickListener(this)
    }

    var preferencesManager: AppPreferencesManager ? = null
    override fun initData(bundle: Bundle?) {
        preferencesManager= AppSmarTips.instance.sharedPreferencesManager
        loginButton?.setOnClickListener(this)
        loginTerms?.setOnClickListener(this)
        loginPrivacy?.setOnClickListener(this)
    }

    override fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is handed to the Facebook callback manager first. This lets the
        // Facebook SDK deliver its login outcome to the callback registered in
        // performFacebookLogin.
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: com.google.android.gms.tasks.Task<GoogleSignInAccount> =
                GoogleSignIn.getSignedInAccountFromIntent(data)

            var account: GoogleSignInAccount?
            try {
                // getResult throws ApiException when Google sign-in did not produce an account.
                // The empty catch means no server call is made in that case.
                account = task.getResult(ApiException::class.java)
                if (account != null) {
                    firebaseAuthWithGoogle(account)
                }
            } catch (e: ApiException) {
            }
        }
    }

    override fun onClick(view: View?) {
        // Dispatches on the view ID. A null view or an unlisted ID matches no branch, so nothing
        // happens.
        when (view?.id) {
            R.id.login_button -> {
                performFacebookLogin()
            }
            R.id.login_button_google -> {
                configureGoogleSignIn()
            }
            R.id.login_terms -> {
                // The terms string resource is parsed as a URI and passed to an ACTION_VIEW
                // intent, which the system routes to a browser.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms)))
                startActivity(browserIntent)
            }
            R.id.login_privacy -> {
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy)))
                startActivity(browserIntent)
            }
        }
    }

    fun performFacebookLogin() {
        // Configures the loading overlay with an empty message, a Lottie animation from a raw
        // resource, and a 500 by 500 size.
        val setting = Setting()
        val loadingManager = ManagerLoadingIGB()
        setting.message = ""
        setting.srcLottieJson = R.raw.loading_login
        setting.hight = 500
        setting.width = 500
        loadingManager.beginLoading(setting, this)
        AppEventsLogger.activateApp(mApplication, "com.bravoto.betting.betsking")
        facebookCallbackManager = CallbackManager.Factory.create()
        // Logging out first drops any earlier Facebook session, so a fresh login is requested with
        // the permissions from the string array.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance()
            .logInWithReadPermissions(
                this,
                resources.getStringArray(R.array.array_facebook_permissions).toList()
            )

        // On success the flow moves on to the Graph request. Cancel and error only close the
        // loading overlay opened above.
        LoginManager.getInstance()
            .registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    callFacebookGraphAPI(loginResult)
                }

                override fun onCancel() {
                    finishLoadingIGB(this@Activity_Login_BetsKing)
                }

                override fun onError(error: FacebookException) {
                    finishLoadingIGB(this@Activity_Login_BetsKing)
                }
            })
    }

    fun callFacebookGraphAPI(loginResult: LoginResult) {
        // newMeRequest fetches the logged-in user's profile. The response JSON is parsed into
        // ResponseModel_Facebook, or left null when the string is empty, in which case the server
        // receives a null email.
        val request =
            GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, response ->
                val json = response.jsonObject.toString()
                val responseModel: ResponseModel_Facebook? =
                    if (TextUtils.isEmpty(json)) {
                        null
                    } else {
                        JsonConverterFactory.getInstance().fromJson<ResponseModel_Facebook>(
                            json,
                            ResponseModel_Facebook::class.java
                        )
                    }

                // Sends the token that the Facebook SDK currently holds, not the Graph response,
                // together with the FACEBOOK source type.
                val accessToken = AccessToken.getCurrentAccessToken()
                callSignInService(accessToken.token, AppEnum_UserSourceType.FACEBOOK,  responseModel?.email)

                // The Facebook session is logged out once the token has been handed to the server
                // call.
                LoginManager.getInstance().logOut()

            }
        val parameters = Bundle()
        // Limits the Graph response to id, name and email. Of these, only email is read in the
        // callback.
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Builds the login request from the token, source type and email. On success, the response
     * data is saved as the user auth token and the profile step follows. On error, a server-error
     * toast is shown and the loading overlay is closed.
     */
    fun callSignInService(
        token: String?,
        appEnumUserSourceType: AppEnum_UserSourceType?,
        email: String?
    ) {
        val requestModel = RequestModel_Login()
        requestModel.token = token
        requestModel.loginType = appEnumUserSourceType
        requestModel.email = email
        ApiDelegate.create()
            .userLogin(requestModel)
            .enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_Login>() {
                override fun onSuccess(loginResponse: ResponseModel_Login?) {
                    // The auth token is saved before callUserDetail is called, so it is already
                    // stored when the profile request is built.
                    mDataCache.saveUserAuthToken(loginResponse?.data!!)
                    callUserDetail()
                }

                override fun onError(statusCode: Int?, errorMessage: String?) {
                    var text = getString(R.string.text_server_error_desc)
                    Toast.makeText(this@Activity_Login_BetsKing, text, Toast.LENGTH_SHORT).show()
                    finishLoadingIGB(this@Activity_Login_BetsKing)
                }
            })
    }

    fun callUserDetail() {
        // This is the second and final step of sign-in. On success, the profile is stored, the
        // overlay is closed and the main activity is started. This activity is not finished here,
        // so it stays on the back stack.
        ApiDelegate.create().getUserDetail(0, false)
            .enqueue(object : ApiDelegate.BaseCallBack<ResponseModel_UserDetail>() {
                override fun onSuccess(responseModelUserDetail: ResponseModel_UserDetail?) {
                    mDataCache.saveUserFullProfile(responseModelUserDetail?.data!!)
                    finishLoadingIGB(this@Activity_Login_BetsKing)
                    startActivity(Intent(this@Activity_Login_BetsKing, Activity_Main_BetsKing::class.java))
                }

                override fun onError(statusCode: Int?, errorMessage: String?) {
                    var text = getString(R.string.text_server_error_desc)
                    Toast.makeText(this@Activity_Login_BetsKing, text, Toast.LENGTH_SHORT).show()
                    finishLoadingIGB(this@Activity_Login_BetsKing)
                }
            })
    }


    override fun getTransitionViewId(): Int {
        return 0
    }

    override fun getAnalyticsScreenName(): String? {
        // Reports the class's simple name as the analytics screen name, so renaming the class
        // changes the reported name.
        return Activity_Login_BetsKing::class.java.simpleName
    }
}
