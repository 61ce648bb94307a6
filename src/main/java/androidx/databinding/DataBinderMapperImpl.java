/*
 * The constructor is package-private, so only code in this package can build the mapper, and the
 * merged mapper then consults the single mapper added here.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates; the data-binding compiler would generate it. It hands
 * every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alrorio.author.igla.DataBinderMapperImpl());
  }
}
