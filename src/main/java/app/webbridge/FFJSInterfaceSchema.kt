/*
 * Gson-mapped message made of an id and optional data; toString prints both under their JSON
 * names.
 */
package app.webbridge

import com.google.gson.annotations.SerializedName

data class FFJSInterfaceSchema(
    @field:SerializedName("id")
    val schemaId: String,

    @field:SerializedName("data")
    val schemaData: FFJSInterfaceSchemaData?
){
    override fun toString(): String {
        return "FFJSInterfaceSchema(id=$schemaId, data=$schemaData)"
    }
}
