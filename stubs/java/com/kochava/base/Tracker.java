package com.kochava.base;

import android.util.Log;

/**
 * Stand-in for Kochava's tracker (an ad-attribution service, not served here): only the members
 * that the game calls. sendEvent logs the event's fields under the tag "Kochava" instead of
 * sending them.
 */
public final class Tracker {

    public static void sendEvent(Event event) {
        Log.i("Kochava", "sendEvent " + event.type + " " + event.fields);
    }

    public static final class Event {
        final int type;
        final StringBuilder fields = new StringBuilder();

        public Event(int type) {
            this.type = type;
        }

        private Event set(String name, Object value) {
            fields.append(fields.length() == 0 ? "" : ", ").append(name).append('=').append(value);
            return this;
        }

        public Event setName(String name) {
            return set("name", name);
        }

        public Event setQuantity(double quantity) {
            return set("quantity", quantity);
        }

        public Event setUserId(String userId) {
            return set("userId", userId);
        }

        public Event setLevel(String level) {
            return set("level", level);
        }

        public Event setRegistrationMethod(String method) {
            return set("registrationMethod", method);
        }
    }
}
