// Stand-in for the support library's android.support.v4.app.Fragment, which ARouter's annotation
// processor (arouter-compiler 1.5.2) looks up by name and fails without; Gradle's Jetifier would
// have pointed it at androidx. Nothing in the project extends or uses it.
package android.support.v4.app;

public class Fragment {
}
