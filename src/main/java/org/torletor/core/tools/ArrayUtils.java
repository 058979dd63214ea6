package org.torletor.core.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.torletor.core.tools.interfaces.ContentConverter;
import org.torletor.core.tools.interfaces.ContentFilter;
import org.torletor.core.tools.interfaces.ContentFinder;

/**
 * 数组相关的工具方法
 */
public class ArrayUtils {

    /**
     * 判断集合对象是否为空
     */
    public static boolean isNullOrEmpty(Collection<?> array) {
        return array == null || array.isEmpty();
    }

    /**
     * 判断键值对集合是否为空
     */
    public static boolean isNullOrEmpty(Map<?, ?> array) {
        return array == null || array.isEmpty();
    }

    /**
     * 将list<X>类型转换为list<Y>类型
     *
     * @param sources  来源集合
     * @param convert  转换规则
     */
    public static <T, S> List<T> listToList(List<S> sources, ContentConverter<T, S> convert) {
        // Always returns a new list. A null source gives an empty list, never null.
        List<T> target = new ArrayList<>();
        if (sources == null) {
            return target;
        }
        for (S source : sources) {
            // The converter's result is added as is, so nulls can end up in the list.
            target.add(convert.convert(source));
        }
        return target;
    }

    /**
     * 静态的数组对象构造
     */
    @SafeVarargs
    public static <T> ArrayList<T> arrayListOf(T... object) {
        ArrayList<T> list = new ArrayList<>();
        // With no arguments the list is empty. A null array throws from Collections.addAll.
        Collections.addAll(list, object);
        return list;
    }

    /**
     * 查找内容
     *
     * @param array  集合
     * @param obj    查找的对象的内容
     * @param find   查找方式
     * @param <D>    集合元素类型
     * @param <C>    查找条件类型
     * @return 集合中查询出来的对象
     */
    public static <D, C> D find(List<D> array, C obj, ContentFinder<D, C> find) {
        // Returns the first match. A null or empty list and a list with no match both return null.
        if (isNullOrEmpty(array)) {
            return null;
        }
        for (D object : array) {
            if (find.find(object, obj)) {
                return object;
            }
        }
        return null;
    }

    /**
     * 将集合转换为字符串
     *
     * @param value      集合
     * @param separator  分隔符
     * @param convert    转换规则
     * @return 集合对应的字符串
     */
    public static <T> String toString(Collection<T> value, String separator, ContentConverter<String, T> convert) {
        // A null collection gives null and an empty one gives "".
        if (value == null) {
            return null;
        }
        Iterator<T> iterator = value.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String str = convert.convert(iterator.next());
            builder.append(str);
            if (separator != null) {
                builder.append(separator);
            }
        }
        String result = builder.toString();
        // Removes only the trailing separator. For example, ["a","b"] with "," builds "a,b," and
        // returns "a,b".
        if (separator != null && result.endsWith(separator)) {
            result = result.substring(0, result.lastIndexOf(separator));
        }
        return result;
    }

    /**
     * 将数组转换为字符串
     *
     * @param value      数组
     * @param separator  分隔符
     * @param convert    转换规则
     * @return 数组对应的字符串
     */
    public static <T> String toString(T[] value, String separator, ContentConverter<String, T> convert) {
        // The array must not be null, because Collections.addAll throws on it.
        ArrayList<T> list = new ArrayList<>();
        Collections.addAll(list, value);
        return toString(list, separator, convert);
    }

    /**
     * 获取指定对象角标
     *
     * @param obj          对象
     * @param array        集合数组
     * @param finderRule   查找规则
     * @param <T>          数组元素类型
     * @return 角标
     */
    public static <T> int indexOf(T obj, List<T> array, ContentFinder<T, T> finderRule) {
        // The list must not be null. The rule receives obj first and the element second, which is
        // the reverse of find().
        if (obj == null) {
            return -1;
        }
        for (int i = 0; i < array.size(); i++) {
            T element = array.get(i);
            if (finderRule.find(obj, element)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将字符串转换为集合
     *
     * @param string     字符串
     * @param separator  分隔符
     * @return 解析出来的集合对象
     */
    public static List<String> toList(String string, String separator) {
        List<String> result = new ArrayList<>();
        if (string == null || separator == null) {
            return result;
        }
        // split takes a regular expression, so "." or "|" must be escaped. Trailing empty parts
        // are dropped: "a,b,," gives [a, b], and "" gives [""].
        String[] array = string.split(separator);
        Collections.addAll(result, array);
        return result;
    }

    /**
     * 根据规则过滤集合中的元素
     *
     * @param source        源数据
     * @param faithfulRule  保留元素规则
     *
     * @return 新的集合
     */
    public static <T> List<T> filter(List<T> source, ContentFilter<T> faithfulRule) {
        List<T> elements = new ArrayList<>();
        if (source != null) {
            for (T element : source) {
                if (faithfulRule.filter(element)) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }

    /**
     * 克隆集合
     * @param source 源
     * @param <T> 数据类型
     * @return 副本
     */
    public static <T> List<T> clone(List<T> source) {
        if (source == null) {
            return null;
        }
        // This is a shallow copy, so the elements are shared with the source. Null gives null.
        return new ArrayList<>(source);
    }
}
