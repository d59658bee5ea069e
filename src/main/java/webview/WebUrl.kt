/*
 * A URL plus the extra HTTP headers sent when loading it.
 */
package webview

data class WebUrl(val url: String, val additionalHttpHeaders: Map<String, String>) {
    override fun toString(): String = "Url(url=$url, additionalHttpHeaders=$additionalHttpHeaders)"
}
