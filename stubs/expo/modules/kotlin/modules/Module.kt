// Stand-in for the Expo host's module base class, which can't run here: the host sets the
// appContext and reads the module's definition.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinition
}
