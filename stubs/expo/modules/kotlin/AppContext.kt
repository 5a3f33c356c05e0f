// Stand-in for the Expo host's app context, which can't run here: what the host hands a module.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(val currentActivity: Activity?, val reactContext: Context?)
