/*
 * Registers the app's generated binding mapper with the merged mapper on construction.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.galbetix.eleventh.DataBinderMapperImpl());
  }
}
