#!/usr/bin/env bash
# Starts the local backend on 127.0.0.1: a PostgreSQL cluster of the project's own (data in
# stubs/backend/.data), then parse-server with the app's cloud code (server.js). Waits until the
# server answers. Run `npm ci` here first.
set -euo pipefail
cd "$(dirname "$0")"
data="$PWD/.data"
pgport=${PGPORT:-5433}
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
mkdir -p "$data"
as_postgres() {
	if [ "$(id -u)" = 0 ]; then su postgres -s /bin/bash -c "$*"; else bash -c "$*"; fi
}
# As root the cluster runs as user postgres, which must reach its folder: where this checkout's
# path is closed to it, the cluster gets a folder of this checkout's own under /tmp.
pgdir="$data"
if [ "$(id -u)" = 0 ] && ! as_postgres "test -x '$data'" 2> /dev/null; then
	pgdir="/tmp/dalrivel-pg-$(printf %s "$PWD" | md5sum | cut -c1-8)"
fi
echo "$pgdir" > "$data/pgdir"
if [ ! -f "$pgdir/pg/PG_VERSION" ]; then
	mkdir -p "$pgdir/pg"
	[ "$(id -u)" = 0 ] && chown postgres "$pgdir" "$pgdir/pg"
	as_postgres "'$pgbin/initdb' -D '$pgdir/pg' -A trust -U postgres" > "$data/initdb.log"
fi
as_postgres "'$pgbin/pg_ctl' -D '$pgdir/pg' -l '$pgdir/pg.log' -w -o \"-p $pgport -k /tmp -c listen_addresses=127.0.0.1\" start" > /dev/null
as_postgres "'$pgbin/psql' -h 127.0.0.1 -p $pgport -U postgres -tAc \"SELECT 1 FROM pg_database WHERE datname='dalrivel'\"" | grep -q 1 ||
	as_postgres "'$pgbin/createdb' -h 127.0.0.1 -p $pgport -U postgres dalrivel"
cd "$data"
DATABASE_URI="postgres://postgres@127.0.0.1:$pgport/dalrivel" nohup node ../server.js > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 1 60); do
	if curl -sf http://127.0.0.1:1337/parse/health > /dev/null; then
		echo "backend up at http://127.0.0.1:1337/parse/"
		exit 0
	fi
	sleep 1
done
echo "backend did not start; see $data/server.log" >&2
cat "$data/server.log" >&2
exit 1
