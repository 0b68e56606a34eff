// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime, not served here):
// the app uses it only as a type.
package androidx.databinding;

public interface DataBindingComponent {
}
