// Stand-in for FirebaseApp (Firebase is not served): a named app.
package appcore;

public class AppHandle {
    public final String name;

    public AppHandle(String name) {
        this.name = name;
    }
}
