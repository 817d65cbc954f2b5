package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name: it merges the mappers of the project's modules,
 * and each of them brings in the ones it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

  DataBinderMapperImpl() {
    addMapper(new com.dorvivia.qjj.DataBinderMapperImpl());
    addMapper(new cn.valrevia.hmbank.base.DataBinderMapperImpl());
  }
}
