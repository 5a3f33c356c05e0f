// Stand-in for the Expo host's Promise, which can't run here: the host hands one to an
// AsyncFunction and then sees whether it was resolved.
package expo.modules.kotlin

class Promise {
  var isResolved = false
    private set

  fun resolve() {
    isResolved = true
  }
}
