// Stand-in for the simple event bus library (org.simple.eventbus), not served here: posts an event
// to the methods of registered subscribers that are marked for its tag.
package org.simple.eventbus

import java.util.concurrent.CopyOnWriteArrayList

/** Marks a subscriber's one-parameter method that receives events posted with this tag. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscriber(val tag: String)

class EventBus {

    private val subscribers = CopyOnWriteArrayList<Any>()

    fun register(subscriber: Any) {
        subscribers.addIfAbsent(subscriber)
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any?, tag: String) {
        for (subscriber in subscribers) {
            for (method in subscriber.javaClass.methods) {
                if (method.getAnnotation(Subscriber::class.java)?.tag != tag || method.parameterTypes.size != 1) continue
                if (event == null || method.parameterTypes[0].kotlin.javaObjectType.isInstance(event)) {
                    method.invoke(subscriber, event)
                }
            }
        }
    }

    companion object {
        private val defaultBus = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = defaultBus
    }
}
