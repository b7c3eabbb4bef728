// Stand-in for the Facebook SDK's Graph API part (com.facebook), not served here.
package com.facebook

import org.json.JSONObject

class GraphResponse(val jsonObject: JSONObject?)
