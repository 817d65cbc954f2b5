/*
 * Common base for data models that is both data-binding observable and Serializable.
 */
package cn.valrevia.hmbank.base.vm;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

public abstract class BaseModel extends BaseObservable implements Serializable {
}
