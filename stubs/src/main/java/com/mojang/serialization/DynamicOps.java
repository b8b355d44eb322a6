// Stand-in for DataFixerUpper's DynamicOps: builds and reads one data format (T) for codecs.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
	T createInt(int value);

	T createFloat(float value);

	T createString(String value);

	DataResult<Number> getNumberValue(T input);

	DataResult<String> getStringValue(T input);

	T emptyMap();

	DataResult<T> mergeToMap(T map, String key, T value);

	DataResult<T> get(T map, String key);

	DataResult<Map<String, T>> getMap(T input);
}
