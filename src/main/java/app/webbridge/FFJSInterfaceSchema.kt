package app.webbridge

import app.json.JsonName

/**
 * One bridge message; schemaId picks how postMessage routes it.
 */
data class FFJSInterfaceSchema(
    @field:JsonName("id")
    val schemaId: String,

    @field:JsonName("data")
    val schemaData: FFJSInterfaceSchemaData?
){
    override fun toString(): String {
        return "FFJSInterfaceSchema(id=$schemaId, data=$schemaData)"
    }
}
