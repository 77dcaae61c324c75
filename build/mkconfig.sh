#!/bin/bash
# writes <appdir>/configuration/config.ini listing every jar in <appdir>/plugins except the framework
set -e
APP=${1:-app}
FW=$(cd $APP/plugins && ls | grep -E '(^|\.)org\.eclipse\.osgi-[0-9]' | head -1)
mkdir -p $APP/configuration
bundles=""
for f in $(cd $APP/plugins && ls); do
  [ "$f" = "$FW" ] && continue
  case "$f" in
    *equinox.common-*)  e="reference:file:$f@2:start";;
    *core.runtime-*)    e="reference:file:$f@start";;
    *)                  e="reference:file:$f";;
  esac
  bundles="$bundles${bundles:+,\\
  }$e"
done
{
  echo "osgi.bundles=$bundles"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=com.zenvetec.e2500.application"
  [ -n "$2" ] && cat "$2"
} > $APP/configuration/config.ini
echo "framework: $FW"
