/*
 * One method: takes a value of an IStateAble type and returns one of the same type.
 */
package cn.jalvelin.cd.util.state;

// 状态转换相关的方法接口
public interface IDoWithState<T extends IStateAble> {
    T doWithState(T state);
}
