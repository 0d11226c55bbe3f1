package androidx.databinding;

/**
 * Data-binding generated mapper that DataBindingUtil instantiates: merges the app module's mapper,
 * which brings in the modules' mappers as its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalmelix.android.DataBinderMapperImpl());
  }
}
