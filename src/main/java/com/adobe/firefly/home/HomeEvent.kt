package com.adobe.firefly.home

/** An event of the home screen that shows once. */
sealed class HomeEvent {
    data class Message(val text: String) : HomeEvent()
}
