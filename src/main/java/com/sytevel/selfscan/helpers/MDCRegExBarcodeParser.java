package com.sytevel.selfscan.helpers;

import android.annotation.SuppressLint;

import com.sytevel.selfscan.helpers.namedmatcher.MDCNamedMatcher;
import com.sytevel.selfscan.helpers.namedmatcher.MDCNamedPattern;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Matches one barcode against definitions of the form "regex;replacement" or
 * "regex;replacement;suffix".
 */
public class MDCRegExBarcodeParser {

	private String barcode = null;

	public MDCRegExBarcodeParser(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Returns true only on a regex match. For any definition with at least two parts, fields is
	 * reset to an empty table even when nothing matches; converted is left untouched on failure.
	 */
	@SuppressLint("DefaultLocale")
	public boolean parseUsingDefinition(
			String barcodeDefinition,
			AtomicReference<String> converted,
			AtomicReference<Dictionary<String, String>> fields) {

		// Initialize boolean result
		boolean result = false;

		// Split string by ';'
		String[] parts = barcodeDefinition.split(";");

		// For the current definition we should have at least
		// a RegEx definition and a replacement pattern
		if (parts.length > 1) {

			// Create new fields map for current definition
			fields.set(new Hashtable<String, String>());

			// Retrieve the RegEx and the replacement pattern definitions
			String regex = parts[0];
			String source = parts[1];
			String group = "";

			if (parts.length > 2) {
				group = parts[2];
			}

			// Merge barcode with group if any
			String code = barcode + group;

			// Compile the RegEx pattern
			MDCNamedPattern pattern = MDCNamedPattern.compile(regex);

			// Try to match against the barcode
			MDCNamedMatcher matcher = pattern.matcher(code);

			// If we have some match then the definition is valid
			if (matcher.find()) {

				// Fill the barcode fields dictionary
				int index = 1;

				// Populate the fields and replace each named placeholder
				// in the replacement pattern with a group index
				for (String name : matcher.namedGroups().keySet()) {
					String value = matcher.namedGroups().get(name);
					// Keys are upper-cased, so callers must look fields up by upper-case names.
					fields.get().put(name.toUpperCase(), value);
					// Each "{name}" becomes its 1-based position in namedGroups iteration order,
					// e.g. "{A}-{B}" turns into "1-2".
					source = source.replace("{" + name + "}", index + "");
					index++;
				}

				// Retrieve the arguments by name to compose the final string
				converted.set(matcher.replaceAll(source));
				result = true;
			}
		}

		return result;
	}
}
