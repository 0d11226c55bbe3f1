package androidx.databinding;

/**
 * Data-binding generated component interface. It holds one getter per class with instance
 * {@code @BindingAdapter} methods; the app's adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
