/*
 * Exposes TypeNames.nameOf as a function value taking a b_2.
 */
package app.reflect

import kotlin.reflect.b_2
import naming.TypeNames

object KClassNameMapper : (b_2) -> Any? {
    override fun invoke(clazz: b_2): Any? {
        return TypeNames.nameOf(clazz)
    }
}
