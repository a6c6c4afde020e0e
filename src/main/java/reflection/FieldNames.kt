package reflection

import java.lang.reflect.Field

object FieldNames {
    /** The field as "declaring.Class#name". */
    fun describe(field: Field): String = "${field.declaringClass.name}#${field.name}"
}
