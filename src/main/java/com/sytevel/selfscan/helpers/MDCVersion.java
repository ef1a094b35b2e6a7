/*
 * Four-part version number (major, minor, maintenance, build) that can be parsed from text,
 * compared field by field in that order, and printed without trailing zero parts. The string-based
 * comparisons parse their argument with versionWithString; text that fails to parse becomes null,
 * which compareTo ranks below any version.
 */
package com.sytevel.selfscan.helpers;

import com.sytevel.selfscan.models.MDCVersionInformation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDCVersion implements MDCVersionInformation,Comparable<MDCVersion> {
	
	private int major = 0;
	private int minor = 0;
	private int maintenance = 0;
	private int build = 0;
	
	public MDCVersion(int major, int minor, int maintanance, int build){
		super();
		this.major = major;
		this.minor = minor;
		this.maintenance = maintanance;
		this.build = build;
	}

	public MDCVersion(int major, int minor, int maintanance){
		this(major,minor,maintanance,0);
	}
	
	/**
	 * Returns null for null input or text that does not match; missing parts stay 0, e.g. "3.2
	 * beta" gives 3.2.0.0.
	 */
	public static MDCVersion versionWithString(String version){
		
		MDCVersion result = null;
		
		if (version != null){
			
			int major = 0;
			int minor = 0;
			int maintenance = 0;
			int build = 0;
			
			// Anchored at the start and ending at end of text or whitespace, so "1.2.3.4.5" and
			// "1.2a" do not match; a part too large for int makes parseInt throw.
			Pattern pattern = Pattern.compile("^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:\\.(\\d+))?(?:$|\\s)");
			Matcher matcher = pattern.matcher(version);

			if (matcher.find()){

				// This pattern has 4 groups; optional groups that did not take part return null
				// and are skipped.
				int count = matcher.groupCount();

				if (count > 0){
					for (int i=1; i<=count; i++) {
						String groupValue = matcher.group(i);
						if (groupValue != null) {
							switch (i) {
							case 1:
								major = Integer.parseInt(groupValue);
								break;
							case 2:
								minor = Integer.parseInt(groupValue);
								break;
							case 3:
								maintenance = Integer.parseInt(groupValue);
								break;
							case 4:
								build = Integer.parseInt(groupValue);
								break;
							}
						}
					}
				}
				result = new MDCVersion(major, minor, maintenance, build);
			}
		}
		
		return result;
	}
	
	@Override
	public String toString(){
		String result = null;
		
		if (build > 0){
			result = major + "."+ minor + "." + maintenance + "." + build;
		} else if (maintenance > 0){
			result = major + "."+ minor + "." + maintenance;
		} else {
			result = major + "."+ minor ;
		}
		
		return result;
	}

	public boolean isLessThanVersion(MDCVersion other){
		return this.compareTo(other) < 0;
	}
	
	public boolean isGreaterThanVersion(MDCVersion other){
		return this.compareTo(other) > 0;
	}
	
	@Override
	public boolean isLessThanVersionString(String version) {
		return this.compareTo(MDCVersion.versionWithString(version)) < 0;
	}

	@Override
	public boolean isGreaterThanVersionString(String version) {
		return this.compareTo(MDCVersion.versionWithString(version)) > 0;
	}
	
	public boolean isEqualToVersion(MDCVersion other){
		return this.compareTo(other) == 0;
	}

	@Override
	public boolean isEqualToVersionString(String version) {
		return this.compareTo(MDCVersion.versionWithString(version)) == 0;
	}

	/**
	 * A String that parses to the same version also counts as equal, e.g. new
	 * MDCVersion(1,2,0).equals("1.2") is true.
	 */
	@Override
	public boolean equals(Object otherObject){
		
		boolean result = false;

		if (otherObject instanceof MDCVersion){
			result = this.isEqualToVersion((MDCVersion)otherObject);
		} else if (otherObject instanceof String){
			result = this.isEqualToVersionString((String)otherObject);
		}
		
		return result;
	}
	
	@Override
	public int hashCode(){
		// Uses the same four fields as compareTo, so versions that compare equal hash alike.
		int result = major;
		result = 31 * result + minor;
		result = 31 * result + maintenance;
		result = 31 * result + build;
		return result;
	}

	@Override
	public int compareTo(MDCVersion other) {

		// Starting at 1 makes a null argument, such as unparsable text, compare as smaller.
		int result = 1;

		if (other != null){
			
			if (this.major < other.getMajor()){
				result = -1;
			} else if (this.major <= other.getMajor()){
				if (this.minor < other.getMinor()){
					result = -1;
				} else if (this.minor <= other.getMinor()){
					if (this.maintenance < other.getMaintenance()){
						result = -1;
					} else if (this.maintenance <= other.getMaintenance()){
						if (this.build < other.getBuild()){
							result = -1;
						} else if (this.build <= other.getBuild()){
							result = 0;
						} else {
							result = 1;
						}
					} else {
						result = 1;
					}
					
				} else {
					result = 1;
				}
			} else {
				result = 1;
			}

		}

		return result;
	}

	@Override
	public int getMajor() {
		return major;
	}

	@Override
	public int getMinor() {
		return minor;
	}

	@Override
	public int getMaintenance() {
		return maintenance;
	}

	@Override
	public int getBuild() {
		return build;
	}


}
