/*
 * Holds two values built once, when the object is first used, each from Z.a_2 with one of the
 * text-button content objects.
 */
package app.about

object ComposableSingletons {
    val textButtonLambdaOne = Z.a_2(-98850715, false, TextButtonOneContent)
    val textButtonLambdaTwo = Z.a_2(-29202841, false, TextButtonTwoContent)
}
