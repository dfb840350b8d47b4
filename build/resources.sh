#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks each AAR, puts its classes on the class path
# (test-only AARs on the test class path), and runs Debian's aapt over the app's and the AARs'
# resources to make R (for the app and each library package) and target/resources.ap_.
set -euo pipefail
target="$PWD/target"
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$target/aars/$name"
	mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	case "$name" in
		monitor*|espresso*) out="$target/test-classes" ;;
		*) out="$target/classes" ;;
	esac
	for jarfile in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jarfile" ]; then (cd "$out" && jar xf "$jarfile"); fi
	done
	rm -rf "$out/META-INF"
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	--extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app's Manifest class is committed with the sources; aapt writes one too for the declared permission.
rm -f "$target/generated-sources/r/com/cyvevio/dalrivel/Manifest.java"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cyvevio.dalrivel
PROPS
