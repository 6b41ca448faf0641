#!/usr/bin/env bash
# Development database for the publish-module job (see README, Stand-ins): installs PostgreSQL
# from Debian's packages if missing, starts it on localhost, and creates the role mde (password
# mde), the database mde and its table md_module from md_module.sql. Run as root; safe to repeat.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v pg_ctlcluster >/dev/null 2>&1; then
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi

VERSION=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
if ! pg_lsclusters -h | grep -q "^$VERSION main "; then
	pg_createcluster "$VERSION" main
fi
if ! pg_lsclusters -h | grep -q "^$VERSION main .* online "; then
	pg_ctlcluster "$VERSION" main start
fi

as_postgres() {
	runuser -u postgres -- "$@"
}
if [ -z "$(as_postgres psql -tAc "SELECT 1 FROM pg_roles WHERE rolname = 'mde'")" ]; then
	as_postgres psql -c "CREATE ROLE mde LOGIN PASSWORD 'mde'"
fi
if [ -z "$(as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname = 'mde'")" ]; then
	as_postgres createdb -O mde mde
fi
PGPASSWORD=mde PGOPTIONS="--client-min-messages=warning" psql -h localhost -U mde -d mde -q -v ON_ERROR_STOP=1 -f md_module.sql
echo "development database: jdbc:postgresql://localhost:5432/mde (user mde)"
