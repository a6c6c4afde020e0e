// Stand-in for FirebaseApp (Firebase is not served): a named app.
package com.google.firebase;

public class FirebaseApp {
    private final String name;

    public FirebaseApp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
