/*
 * Lazily creates one SharedInstance on the first getInstance call, with creation synchronized on
 * the class.
 */
package app.cellular;

public abstract class InstanceHolder {
    
    public static SharedInstance instance;
    
    public static synchronized SharedInstance getInstance() {
        if (instance == null) {
            instance = new SharedInstance();
        }
        return instance;
    }
}
