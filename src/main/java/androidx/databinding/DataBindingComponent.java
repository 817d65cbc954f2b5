package androidx.databinding;

/**
 * Holder of binding-adapter instances for the bindings. The project's layouts use no instance
 * binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
