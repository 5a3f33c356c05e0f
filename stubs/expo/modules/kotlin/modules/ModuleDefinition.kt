// Stand-in for the Expo host's module definition, which can't run here: it keeps the module's
// name and its functions, so that a host can call each function by its name, as JavaScript does.
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var name = ""
    private set
  private val functions = HashMap<String, (List<Any?>) -> Any?>()

  init {
    block()
  }

  fun Name(name: String) {
    this.name = name
  }

  fun Function(name: String, body: () -> Any?) {
    functions[name] = { body() }
  }

  @Suppress("UNCHECKED_CAST")
  fun <A> Function(name: String, body: (A) -> Any?) {
    // Casts args[0] unchecked, with no argument count check; Expo instead converts JavaScript
    // arguments and rejects a wrong count.
    functions[name] = { args -> body(args[0] as A) }
  }

  // The host hands the Promise in as the last argument.
  fun AsyncFunction(name: String, body: (Promise) -> Unit) {
    functions[name] = { args -> body(args.last() as Promise) }
  }

  fun call(name: String, vararg args: Any?): Any? =
    (functions[name] ?: error("no function $name in module ${this.name}"))(args.toList())
}
