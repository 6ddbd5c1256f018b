// Stand-in for ButterKnife 7's @Bind field annotation, which ButterKnife 8 (on the build) renamed @BindView.
// The checked-in *_ViewBinding classes do the binding; this annotation only marks the fields.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    int[] value();
}
